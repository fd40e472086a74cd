package b.a.a.j

object h {
    fun c(color: Int): String = String.format("#%06X", color and 0xFFFFFF)
}
