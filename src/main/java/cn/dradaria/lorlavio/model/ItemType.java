package cn.dradaria.lorlavio.model;

public enum ItemType {
    BANNER;
}
