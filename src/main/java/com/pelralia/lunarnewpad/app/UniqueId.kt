package com.pelralia.lunarnewpad.app

import com.orhanobut.hawk.Hawk
import java.util.UUID

/**
 * The id of this pad: made once on its first use and kept (Hawk "unique_id").
 */
class UniqueId private constructor() {
    val id: String = Hawk.get<String>(UNIQUE_ID) ?: UUID.randomUUID().toString().also { Hawk.put(UNIQUE_ID, it) }

    companion object {
        private const val UNIQUE_ID = "unique_id"

        @JvmStatic
        fun getInstance() = UniqueId()
    }
}
