package cn.dradaria.lorlavio.model;

public enum AdSpace {
    TENCENT_MINI_GAME;
}
