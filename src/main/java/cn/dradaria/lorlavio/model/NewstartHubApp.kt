package cn.dradaria.lorlavio.model

/**
 * NewstartHub游戏app类
 */
class NewstartHubApp(val appInfo: CollectApp)
