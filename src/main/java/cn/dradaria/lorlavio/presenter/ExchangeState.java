/*
 * Enumerates the states an exchange action can be in, including two disabled variants.
 */
package cn.dradaria.lorlavio.presenter;

public enum ExchangeState {
    TO_BE_CONTINUE,
    TO_SUPPLY,
    TO_EXCHANGE,
    TO_PICK_UP,
    TO_CHANGE_ANOTHER,
    WAITING,
    EXCHANGED,
    DISABLE_EXCHANGE,//兑换按钮禁用
    DISABLE_CHANGE_ANOTHER,//换一个按钮禁用
}
