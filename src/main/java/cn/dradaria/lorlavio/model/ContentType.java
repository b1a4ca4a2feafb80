package cn.dradaria.lorlavio.model;

public enum ContentType {
    GAME;
}
