package nl.alverex.model

/**
 * A file picked on the device: its path and the bytes that are uploaded.
 */
class LocalFile(var fileName: String, var bytes: ByteArray)
