package com.intellij.ml.llm.nextEdits.backend.provider.request

import com.intellij.psi.PsiFile

/** A request for the next edit in a file. */
class BackendNextEditRequest(val psiFile: PsiFile)
