/*
 * Finds the Python function declaration under the caret that suggested-refactoring support is
 * tracking. It locates the function around the caret offset, requires the caret to belong to it
 * and the support to treat it as an anchor, then looks it up in the support's state changes. Every
 * failed step returns null.
 */
package com.intellij.ml.llm.python.nextEdits.agent.delegation.backend.function

import com.intellij.ml.llm.nextEdits.agent.delegation.backend.provider.function.FunctionDelegationContextBase
import com.intellij.ml.llm.nextEdits.backend.provider.request.BackendNextEditRequest
import com.intellij.ml.llm.python.nextEdits.agent.delegation.backend.caretBelongsToFunction
import com.intellij.ml.llm.python.nextEdits.agent.delegation.backend.findFunctionForCaret
import com.intellij.psi.PsiElement
import com.intellij.refactoring.suggested.SuggestedRefactoringSupport

class PythonFunctionDelegationContext : FunctionDelegationContextBase() {
    override fun findEnclosingDeclaration(
        request: BackendNextEditRequest,
        support: SuggestedRefactoringSupport,
        caretOffset: Int,
    ): PsiElement? {
        val psiFile = request.psiFile
        val enclosingFunction = findFunctionForCaret(psiFile, caretOffset) ?: return null
        // A function is used only if caretBelongsToFunction also accepts the caret offset for it.
        if (!caretBelongsToFunction(psiFile, enclosingFunction, caretOffset)) return null
        if (!support.isAnchor(enclosingFunction)) return null

        // Null here means the support's state changes record no declaration for this function.
        val declaration = support.stateChanges.findDeclaration(enclosingFunction) ?: return null

        // Only accept the declaration if it is the function under the caret itself
        if (declaration != enclosingFunction && !declaration.isEquivalentTo(enclosingFunction)) {
            return null
        }

        return declaration
    }
}
