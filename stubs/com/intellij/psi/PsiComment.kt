// Stand-in for the IDE platform's PSI.
package com.intellij.psi

/** A `#` comment. */
class PsiComment : PsiElement()
