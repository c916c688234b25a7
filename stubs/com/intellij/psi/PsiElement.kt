// Stand-in for the IDE platform's PSI.
package com.intellij.psi

import com.intellij.openapi.util.TextRange

/** A node of the tree that the stand-in parser builds; a leaf when it has no children. */
open class PsiElement {
  lateinit var textRange: TextRange
    private set
  lateinit var text: String
    private set
  var children: List<PsiElement> = emptyList()
    private set
  var parent: PsiElement? = null
    private set
  val firstChild: PsiElement? get() = children.firstOrNull()
  val lastChild: PsiElement? get() = children.lastOrNull()
  val prevSibling: PsiElement? get() = sibling(-1)
  val nextSibling: PsiElement? get() = sibling(1)

  /** The stand-in's tree node is the element itself. */
  val node: PsiElement get() = this

  /** A leaf's type is its token's text, as PyTokenTypes names them. */
  val elementType: String? get() = text.takeIf { children.isEmpty() }

  /**
   * Only leaves match here; in the platform every node has a type.
   */
  fun findChildByType(type: String): PsiElement? = children.firstOrNull { it.elementType == type }

  fun isEquivalentTo(another: PsiElement?): Boolean = this === another

  /** Called once, by the parser. */
  internal fun build(range: TextRange, source: String, children: List<PsiElement>) {
    textRange = range
    text = range.substring(source)
    this.children = children
    children.forEach { it.parent = this }
  }

  private fun sibling(step: Int) = parent?.children?.let { it.getOrNull(it.indexOf(this) + step) }
}
