// Stand-in for the Python plugin's PSI.
package com.jetbrains.python.psi

import com.intellij.psi.PsiElement

/** A statement of one expression. */
class PyExpressionStatement : PsiElement() {
  val expression: PyExpression get() = firstChild as PyExpression
}
