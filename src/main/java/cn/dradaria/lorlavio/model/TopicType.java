package cn.dradaria.lorlavio.model;

public enum TopicType {
    NEWS,NEWSTART_HUB_HOT_NEW_GAME,NEWSTART_HUB_RECOMMEND_NEW_GAME;
}
