/*
 * Lists the states a gift can be in; the constants carry no codes.
 */
package cn.dradaria.lorlavio.model;

/**
 * 道具状态
 *
 *
 */
public enum GiftStatus {

    TO_BE_CONTINUE, SUPPLYING, ENABLE_EXCHANGE, ENABLE_PICK_UP, EXCHANGED, TODAY_EXCHANGED, DELETED,
    DELETED_FROM_COMMON_STORAGE,
}
