// Stand-in for the Python plugin's PSI.
package com.jetbrains.python.psi

import com.intellij.psi.PsiElement

/** A `pass` statement. */
class PyPassStatement : PsiElement()
