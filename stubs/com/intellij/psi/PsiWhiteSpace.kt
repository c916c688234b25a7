// Stand-in for the IDE platform's PSI.
package com.intellij.psi

/** A run of whitespace, line breaks and indentation included. */
class PsiWhiteSpace : PsiElement()
