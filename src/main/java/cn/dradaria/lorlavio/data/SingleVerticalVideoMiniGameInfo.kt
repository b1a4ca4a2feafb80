/*
 * Wraps a MiniGameCard and passes each posCard assignment on to it before keeping the value.
 */
package cn.dradaria.lorlavio.data

class SingleVerticalVideoMiniGameInfo(info: MiniGameCard){
    val miniGameInfo: MiniGameCard

    init {
        miniGameInfo = info
    }

    var posCard: Int = 0
        set(value) {
            miniGameInfo.setPosCard(value)
            field = value
        }
}
