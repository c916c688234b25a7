package com.intellij.ml.llm.nextEdits.agent.delegation.backend.language.classifier

/** The part of a function that the caret stands in. */
enum class DelegationTriggerLocation {
  /**
   * The `def` header through its colon, without decorators.
   */
  FUNCTION_SIGNATURE,
  FUNCTION_BODY,
}
