package cn.dradaria.lorlavio.model;

public enum CardType {
    MINI_GAME_CARD;
}
