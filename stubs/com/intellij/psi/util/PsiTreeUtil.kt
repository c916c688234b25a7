// Stand-in for the IDE platform's PSI tree utilities.
package com.intellij.psi.util

import com.intellij.psi.PsiElement

/** Walks the PSI tree. */
object PsiTreeUtil {
  fun getDeepestLast(element: PsiElement): PsiElement = generateSequence(element) { it.lastChild }.last()
}

/** The element's ancestors, nearest first, and the element itself first when [withSelf]. */
fun PsiElement.parents(withSelf: Boolean): Sequence<PsiElement> =
  generateSequence(if (withSelf) this else parent) { it.parent }
