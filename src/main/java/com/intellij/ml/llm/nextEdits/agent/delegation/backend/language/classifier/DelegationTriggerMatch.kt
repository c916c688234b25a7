package com.intellij.ml.llm.nextEdits.agent.delegation.backend.language.classifier

import com.intellij.openapi.util.TextRange

/** A function that the caret stands in: where, its signature, and the state of its body. */
data class DelegationTriggerMatch(
  val location: DelegationTriggerLocation,
  val signatureRange: TextRange,
  val signatureText: String,
  val isBodyEmpty: Boolean,
  val bodyLineBreaks: Int,
) {
  /**
   * End is exclusive: for text "a\nb\n" and range 0 to 3 this gives 1; the range must lie within
   * [text].
   */
  companion object {
    /** The number of '\n' characters of [text] within [range]. */
    fun countLineBreaks(text: CharSequence, range: TextRange): Int =
      (range.startOffset until range.endOffset).count { text[it] == '\n' }
  }
}
