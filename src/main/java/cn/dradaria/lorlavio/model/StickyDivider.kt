package cn.dradaria.lorlavio.model

// 粘性分割线数据类
class StickyDivider(
    var content: String
)
