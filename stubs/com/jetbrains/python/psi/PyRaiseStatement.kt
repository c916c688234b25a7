// Stand-in for the Python plugin's PSI.
package com.jetbrains.python.psi

import com.intellij.psi.PsiElement

/** A `raise` statement. */
class PyRaiseStatement : PsiElement() {
  val expressions: List<PyExpression> get() = children.filterIsInstance<PyExpression>()
}
