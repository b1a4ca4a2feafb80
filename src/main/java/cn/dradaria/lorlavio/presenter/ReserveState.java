package cn.dradaria.lorlavio.presenter;

/**
 * Reservation states, in order: not reserved, reserved, reservation arrived.
 */
public enum ReserveState {
    APPOINT,   // 未预约
    APPOINTED,    // 已预约
    FINISHED      // 预约到了
}
