package com.solralio.vim.api.device_requests.input;

import com.solralio.vim.api.common.signature_capture.Signature;

/**
 * Handed to the ECR with an input request; the ECR answers the terminal through it, once, with
 * the kind of answer the request asked for, or cancels.
 */
public interface InputReceiver {

    /**
     * Answers a text, password or e-mail request with the entered text.
     */
    void inputText(String text);

    /**
     * Answers a signature capture request with the captured signature.
     */
    void inputSignature(Signature signature);

    /**
     * Answers a confirmation request.
     */
    void inputConfirmation(ConfirmType type);

    /**
     * Cancels the input request.
     */
    void inputCancel();
}
