// Stand-in for the Python plugin's PSI.
package com.jetbrains.python.psi

import com.intellij.psi.PsiElement

/** The `@` decorator lines before a function. */
class PyDecoratorList : PsiElement()
