package com.intellij.ml.llm.nextEdits.agent.delegation.backend.language.classifier

import com.intellij.psi.PsiFile

/** Decides, for one language, whether the caret stands where the agent may take over writing a function. */
interface DelegationTrigger {
  /**
   * Null when no function at [caretOffset] qualifies, as on a decorator.
   */
  fun findTriggerMatch(psiFile: PsiFile, caretOffset: Int): DelegationTriggerMatch?
}
