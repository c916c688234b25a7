// Stand-in for the Python plugin's PSI.
package com.jetbrains.python.psi

import com.intellij.psi.PsiElement

/** A block's statements, from the first to the last. */
class PyStatementList : PsiElement()
