// Stand-in for the Python plugin's suggested-refactoring support.
package com.jetbrains.python.refactoring.suggested

import com.intellij.psi.PsiElement
import com.intellij.refactoring.suggested.SuggestedRefactoringSupport
import com.jetbrains.python.psi.PyFunction

/** Python's support: a named function is an anchor, and its declaration is the function itself. */
class PySuggestedRefactoringSupport : SuggestedRefactoringSupport {
  override fun isAnchor(psiElement: PsiElement): Boolean = psiElement is PyFunction && psiElement.nameIdentifier != null

  override val stateChanges = SuggestedRefactoringSupport.StateChanges { it as? PyFunction }
}
