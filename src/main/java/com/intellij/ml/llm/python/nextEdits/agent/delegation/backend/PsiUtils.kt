package com.intellij.ml.llm.python.nextEdits.agent.delegation.backend

import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.PsiUtilCore
import com.intellij.psi.util.parents
import com.jetbrains.python.psi.PyFunction

/**
 * Resolves the named Python function the caret relates to. Candidates are tried in order:
 * 1. A function around the code under the caret.
 * 2. A function around the code just before the caret.
 * 3. A function ending at the last code element before the caret, skipping whitespace and comments.
 * 4. A function around the element before the caret (or under it), whitespace included.
 */
internal fun findFunctionForCaret(psiFile: PsiFile, caretOffset: Int): PyFunction? {
  val elementAt = elementAtOffset(psiFile, caretOffset)
  // With the caret at 0 this becomes -1 and yields null, so only the element under the caret is
  // tried.
  val elementBefore = elementAtOffset(psiFile, caretOffset - 1)
  // Whitespace is skipped here so that a caret on a blank line after a function falls through to
  // the later candidates.
  if (elementAt != null && elementAt !is PsiWhiteSpace) functionAt(elementAt)?.let { return it }
  if (elementBefore != null && elementBefore !is PsiWhiteSpace) functionAt(elementBefore)?.let { return it }
  if (elementBefore != null) functionEndingBefore(elementBefore)?.let { return it }
  return (elementBefore ?: elementAt)?.let { functionAt(it) }
}

/**
 * Whether [caretOffset] belongs to [function]: inside its text range, or after it where only whitespace and
 * comments separate the function from the caret and the caret is either on the function's last line or
 * indented deeper than the function's definition.
 */
internal fun caretBelongsToFunction(psiFile: PsiFile, function: PyFunction, caretOffset: Int): Boolean {
  val range = function.textRange ?: return false
  if (caretOffset < range.startOffset) return false
  if (caretOffset <= range.endOffset) return true
  // Past the end of the function: the caret line must still be nested under the function.
  val text = psiFile.viewProvider.contents
  if (!text.containsOnlyWhitespaceAndComments(range.endOffset, caretOffset)) return false
  val caretLineStartOffset = text.lineStartOffset(caretOffset)
  // The caret is still on the function's last line, e.g. at the end of `return x  # done`, so no
  // indent check applies.
  if (caretLineStartOffset <= range.endOffset) return true
  // Example: a def at column 4 gives indent 4, so a caret line indented by 8 belongs to it and one
  // indented by 4 does not.
  return text.lineIndent(caretLineStartOffset, caretOffset) > function.indent(text)
}

private fun elementAtOffset(psiFile: PsiFile, offset: Int): PsiElement? {
  // getElementAtOffset is only asked for offsets inside the text; a caret at the very end of the
  // file gives null.
  if (offset !in 0 until psiFile.textLength) return null
  return PsiUtilCore.getElementAtOffset(psiFile, offset)
}

private fun functionAt(element: PsiElement): PyFunction? =
  element.parents(withSelf = true)
    .filterIsInstance<PyFunction>()
    // Only functions that have a name identifier.
    .firstOrNull { it.nameIdentifier != null }

private fun functionEndingBefore(element: PsiElement): PyFunction? {
  // Step back over whitespace and comments to the last code element before the caret.
  var current: PsiElement? = element
  // Steps only across siblings on the same level; if nothing but whitespace and comments precede
  // it, no function is found.
  while (current is PsiWhiteSpace || current is PsiComment) current = current.prevSibling
  val lastElementBefore = current ?: return null
  return functionAt(PsiTreeUtil.getDeepestLast(lastElementBefore))
}

/** Whether every character in `[startOffset, endOffset)` is whitespace or part of a comment. */
private fun CharSequence.containsOnlyWhitespaceAndComments(startOffset: Int, endOffset: Int): Boolean {
  var i = startOffset
  // The offset is clamped to the text, so an end past the length only scans what exists.
  val end = endOffset.coerceAtMost(length)
  while (i < end) {
    val ch = this[i]
    when {
      ch.isWhitespace() -> i++
      ch == '#' -> {
        // A comment runs up to the newline; the newline itself is then taken as whitespace.
        while (i < end && this[i] != '\n') i++
      }
      else -> return false
    }
  }
  return true
}

private fun CharSequence.lineIndent(lineStartOffset: Int, caretOffset: Int): Int {
  var i = lineStartOffset
  // Counts only the whitespace before the caret, so a caret inside the indentation gives a smaller
  // indent.
  while (i < caretOffset && this[i].isWhitespace()) i++
  return i - lineStartOffset
}

private fun PyFunction.indent(text: CharSequence): Int {
  val definitionOffset = textRange.startOffset
  return definitionOffset - text.lineStartOffset(definitionOffset)
}

/**
 * When there is no earlier newline, lastIndexOf returns -1, so the line starts at 0.
 */
private fun CharSequence.lineStartOffset(offset: Int): Int = lastIndexOf('\n', startIndex = offset - 1) + 1
