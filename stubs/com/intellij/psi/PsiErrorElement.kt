// Stand-in for the IDE platform's PSI.
package com.intellij.psi

/** A piece of text that does not parse. */
class PsiErrorElement : PsiElement()
