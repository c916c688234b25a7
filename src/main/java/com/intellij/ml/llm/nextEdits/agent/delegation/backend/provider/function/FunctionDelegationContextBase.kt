package com.intellij.ml.llm.nextEdits.agent.delegation.backend.provider.function

import com.intellij.ml.llm.nextEdits.backend.provider.request.BackendNextEditRequest
import com.intellij.psi.PsiElement
import com.intellij.refactoring.suggested.SuggestedRefactoringSupport

/** The language's part of delegating a function: the declaration that the caret belongs to. */
abstract class FunctionDelegationContextBase {
  /**
   * [support] decides which elements are anchors and which declaration each stands for; null when
   * none holds [caretOffset].
   */
  abstract fun findEnclosingDeclaration(
    request: BackendNextEditRequest,
    support: SuggestedRefactoringSupport,
    caretOffset: Int,
  ): PsiElement?
}
