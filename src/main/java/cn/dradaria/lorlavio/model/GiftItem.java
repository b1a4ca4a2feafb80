package cn.dradaria.lorlavio.model;

public class GiftItem {

}
