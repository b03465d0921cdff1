package kotlinx.coroutines.scheduling

import kotlinx.coroutines.internal.LockFreeTaskQueue
import kotlinx.coroutines.internal.LockFreeTaskQueueCore

internal open class GlobalQueue : LockFreeTaskQueue<Task>(singleConsumer = false) {

    fun removeFirstWithModeOrNull(mode: TaskMode): Task? {
        while (true) {
            val cur = _cur.value
            var result: Any?
            while (true) {
                val state = cur._state.value
                result = null
                // frozen queue: move on to the next core
                if ((state and 0x1000000000000000L) != 0L) {
                    result = LockFreeTaskQueueCore.REMOVE_FROZEN
                    break
                }
                // head and tail indices are packed into the state word
                val head = (state and 0x3fffffffL).toInt()
                val tail = ((state and 0xfffffffc0000000L) shr 30).toInt()
                // Equal masked head and tail: core empty, result stays null.
                if ((cur.mask and tail) == (cur.mask and head)) break
                val element = cur.array[cur.mask and head].value
                if (element == null) {
                    // Null slot: a producer claimed it but hasn't written yet; re-read state.
                    if (!cur.singleConsumer) continue
                } else if (element !is LockFreeTaskQueueCore.Placeholder) {
                    // Only the head task is checked; another mode or a placeholder returns null
                    // without scanning further.
                    if ((element as Task).mode == mode) {
                        // Head wraps within its 30-bit field.
                        val newHead = (head + 1) and 0x3fffffff
                        if (!cur._state.compareAndSet(state, LockFreeTaskQueueCore.updateHead(state, newHead))) {
                            // Lost the race to another consumer; re-read state.
                            if (!cur.singleConsumer) continue
                            var next: LockFreeTaskQueueCore<Task>? = cur
                            do {
                                next = next!!.removeSlowPath(head, newHead)
                            } while (next != null)
                        } else {
                            cur.array[cur.mask and head].value = null
                        }
                        result = element
                    }
                }
                break
            }
            // Frozen core: move _cur to its successor and retry.
            if (result !== LockFreeTaskQueueCore.REMOVE_FROZEN) return result as Task?
            _cur.compareAndSet(cur, cur.next())
        }
    }
}
