package cn.dradaria.lorlavio.model;

public enum PushType {
    ;
}
