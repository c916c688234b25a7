// Stand-in for the IDE platform's PSI utilities.
package com.intellij.psi.util

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/** Finds elements by offset. */
object PsiUtilCore {
  /** The deepest element whose range holds [offset]. */
  fun getElementAtOffset(file: PsiFile, offset: Int): PsiElement = generateSequence<PsiElement>(file) { element ->
    element.children.firstOrNull { offset in it.textRange.startOffset until it.textRange.endOffset }
  }.last()
}
