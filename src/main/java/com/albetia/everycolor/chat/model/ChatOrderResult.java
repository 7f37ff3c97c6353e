/*
 * Holds two strings returned for a chat order, a balance and a prompt text. There is no parsing or
 * checking, only accessors, and both start null.
 */
package com.albetia.everycolor.chat.model;

public class ChatOrderResult {
    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getPrompt_word() {
        return prompt_word;
    }

    public void setPrompt_word(String prompt_word) {
        this.prompt_word = prompt_word;
    }

    /**余额*/

    private String balance;
    /**折扣文案（如：赞赏50可获赠50积分）*/
    private String prompt_word;
}
