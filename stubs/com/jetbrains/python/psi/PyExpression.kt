// Stand-in for the Python plugin's PSI.
package com.jetbrains.python.psi

import com.intellij.psi.PsiElement

/** An expression. */
open class PyExpression : PsiElement()
