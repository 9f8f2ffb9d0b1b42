// Stand-in for the UART library com.cj.androidseriallibrary, which can't be had here: it opens no
// device. The bytes that a module sends come in through onDataRead, as the library hands on bytes
// read from the port; what the app writes is kept in `written`.
package com.cj.androidseriallibrary

interface IDataParser {
    // Sends each whole frame in source to dataSource; returns the unparsed rest, if any
    fun parse(source: ByteArray, dataSource: SerialDataSource): ByteArray?
}

interface SerialDataSource {
    fun sendResult(frame: ByteArray)
}

interface IReceiver {
    fun receive(data: ByteArray)
}

class Serial private constructor(val baundRate: Int, val path: String, private val dataParser: IDataParser) {
    private val receivers = ArrayList<IReceiver>()
    private var rest: ByteArray? = null
    val written = ArrayList<ByteArray>()
    var isOpen = false
        private set

    fun open() {
        isOpen = true
    }

    fun close() {
        isOpen = false
    }

    fun write(data: ByteArray) {
        written.add(data)
    }

    fun register(receiver: IReceiver) {
        receivers.add(receiver)
    }

    fun unRegister(receiver: IReceiver) {
        receivers.remove(receiver)
    }

    // Bytes read from the port: the rest of the last read goes first, each frame reaches every receiver
    fun onDataRead(bytes: ByteArray) {
        rest = dataParser.parse((rest ?: ByteArray(0)) + bytes, object : SerialDataSource {
            override fun sendResult(frame: ByteArray) {
                receivers.toList().forEach { it.receive(frame) }
            }
        })
    }

    class Builder {
        private var baundRate = 0
        private var path = ""
        private var dataParser: IDataParser? = null

        fun baundRate(baundRate: Int) = apply { this.baundRate = baundRate }
        fun path(path: String) = apply { this.path = path }
        fun dataParser(dataParser: IDataParser) = apply { this.dataParser = dataParser }
        fun build() = Serial(baundRate, path, dataParser!!)
    }
}
