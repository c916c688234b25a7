// Stand-in for the IDE platform's PSI: a parsed file.
package com.intellij.psi

/** The root of a parsed file. */
class PsiFile : PsiElement() {
  val textLength: Int get() = text.length
  val viewProvider: ViewProvider get() = ViewProvider(text)

  /** The file's document. */
  class ViewProvider(val contents: CharSequence)
}
