// Stand-in for the Python plugin's PSI.
package com.jetbrains.python.psi

import com.intellij.psi.PsiElement

/** A `def`: its decorators, header and body, which is always its last child. */
class PyFunction : PsiElement() {
  val decoratorList: PyDecoratorList? get() = firstChild as? PyDecoratorList
  val statementList: PyStatementList get() = lastChild as PyStatementList

  /** The name after `def`, while there is one. */
  val nameIdentifier: PsiElement?
    get() = children.dropWhile { it.text != "def" }.drop(1).firstOrNull { it.text.isNotBlank() }
      ?.takeIf { it.text[0].isJavaIdentifierStart() }
}
