/*
 * Decides whether a caret in a Python file sits in a function's signature or body and, if so,
 * builds a DelegationTriggerMatch for it. findTriggerMatch resolves the function with
 * findFunctionForCaret, then requires the caret to lie at or after the signature start and to
 * belong to the function under caretBelongsToFunction. The header colon splits signature from
 * body. The private extensions find where the signature starts past decorators and judge whether
 * the body holds only stubs.
 */
package com.intellij.ml.llm.python.nextEdits.agent.delegation.backend

import com.intellij.ml.llm.nextEdits.agent.delegation.backend.language.classifier.DelegationTrigger
import com.intellij.ml.llm.nextEdits.agent.delegation.backend.language.classifier.DelegationTriggerLocation
import com.intellij.ml.llm.nextEdits.agent.delegation.backend.language.classifier.DelegationTriggerMatch
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiErrorElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiWhiteSpace
import com.jetbrains.python.PyTokenTypes
import com.jetbrains.python.psi.PyCallExpression
import com.jetbrains.python.psi.PyEllipsisLiteralExpression
import com.jetbrains.python.psi.PyExpressionStatement
import com.jetbrains.python.psi.PyFunction
import com.jetbrains.python.psi.PyPassStatement
import com.jetbrains.python.psi.PyRaiseStatement
import com.jetbrains.python.psi.PyReferenceExpression
import com.jetbrains.python.psi.PyStatementList
import com.jetbrains.python.psi.PyStringLiteralExpression

/**
 * A trigger location inside a Python function, either in the signature (from the `def` line, past any decorators,
 * through the header `:`) or in the body.
 */
internal class PythonDelegationTrigger : DelegationTrigger {
  override fun findTriggerMatch(psiFile: PsiFile, caretOffset: Int): DelegationTriggerMatch? {
    // Clamping keeps later offset math in range; the caretOffset - 1 probe inside
    // findFunctionForCaret is rejected by elementAtOffset when it falls outside the file.
    val caretOffset = caretOffset.coerceIn(0, psiFile.textLength)
    val function = findFunctionForCaret(psiFile, caretOffset) ?: return null
    // A header without its colon, such as a half-typed `def f(x)`, gives no match.
    val headerColon = function.node.findChildByType(PyTokenTypes.COLON) ?: return null
    val signatureStart = function.signatureStartOffset()
    // A caret before the signature, e.g. on the decorators, is not a trigger.
    if (caretOffset < signatureStart) return null
    // A caret past the function's end counts only if just whitespace and comments follow it, and
    // the caret is on the last line or indented deeper than the `def`.
    if (!caretBelongsToFunction(psiFile, function, caretOffset)) return null
    val headerEnd = headerColon.textRange.endOffset
    // The colon's end is exclusive. For `def f(x):` at offset 0 the colon ends at 9, so caret 8 is
    // in the signature and caret 9 is in the body.
    val location = if (caretOffset < headerEnd) DelegationTriggerLocation.FUNCTION_SIGNATURE else DelegationTriggerLocation.FUNCTION_BODY
    val signatureRange = TextRange(signatureStart, headerEnd)
    val isBodyEmpty = function.statementList.isEffectivelyEmpty()
    return DelegationTriggerMatch(
      location,
      signatureRange,
      signatureRange.substring(psiFile.text),
      isBodyEmpty,
      DelegationTriggerMatch.countLineBreaks(psiFile.text, function.statementList.textRange),
    )
  }

  /** Where the signature begins — the first code element after any decorators. */
  private fun PyFunction.signatureStartOffset(): Int {
    // With no decorator list, the search starts at the function's first child.
    val firstAfterDecorators = decoratorList?.nextSibling ?: firstChild
    val firstSignatureElement = generateSequence(firstAfterDecorators) { it.nextSibling }
      .firstOrNull { it !is PsiComment && it !is PsiWhiteSpace }
    // If only comments and whitespace are found, the function's own start is used.
    return (firstSignatureElement ?: this).textRange.startOffset
  }

  /**
   * An empty child sequence makes `all` true. Error elements and stray semicolons are ignored, so
   * a half-typed stub still counts as empty.
   */
  private fun PyStatementList.isEffectivelyEmpty(): Boolean = generateSequence(firstChild) { it.nextSibling }
    .all { element ->
      element is PsiWhiteSpace || element is PsiComment || element is PsiErrorElement
      || element.node?.elementType == PyTokenTypes.SEMICOLON
      || element.isStubStatement()
    }

  private fun PsiElement.isStubStatement(): Boolean = when (this) {
    is PyPassStatement -> true
    is PyExpressionStatement -> expression is PyEllipsisLiteralExpression || expression is PyStringLiteralExpression // Ellipsis or docstring
    is PyRaiseStatement -> isNotImplementedErrorRaise()
    else -> false
  }

  private fun PyRaiseStatement.isNotImplementedErrorRaise(): Boolean {
    // Only the first raised expression is checked. `raise NotImplementedError` and `raise
    // NotImplementedError("msg")` both match.
    val raisedReference = when (val raisedExpression = expressions.firstOrNull()) {
      is PyReferenceExpression -> raisedExpression
      is PyCallExpression -> raisedExpression.callee as? PyReferenceExpression
      else -> null
    } ?: return false
    // Only an unqualified `NotImplementedError` counts
    return !raisedReference.isQualified && raisedReference.referencedName == "NotImplementedError"
  }
}
