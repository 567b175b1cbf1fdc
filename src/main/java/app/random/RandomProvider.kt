/*
 * Supplies Random instances taken from its RandomStorage.
 */
package app.random

import java.util.Random

class RandomProvider : RandomSource() {
    val storage = RandomStorage()

    override fun random(): Random {
        return storage.get()
    }
}
