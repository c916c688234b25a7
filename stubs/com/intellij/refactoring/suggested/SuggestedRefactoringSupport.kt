// Stand-in for the IDE platform's suggested-refactoring support.
package com.intellij.refactoring.suggested

import com.intellij.psi.PsiElement

/** A language's view of the declarations that a suggested refactoring tracks. */
interface SuggestedRefactoringSupport {
  fun isAnchor(psiElement: PsiElement): Boolean

  val stateChanges: StateChanges

  /** Finds the declaration that an anchor stands for. */
  fun interface StateChanges {
    fun findDeclaration(anchor: PsiElement): PsiElement?
  }
}
