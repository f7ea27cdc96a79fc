/*
 * Holds a ready ESC/POS payload with a label and a copy count, and compares receipts by byte
 * content.
 */
package com.caltatro.edge.hardware

/**
 * Receipt payload — an already-laid-out ESC/POS byte stream.
 * [label] is descriptive metadata.
 */
class Receipt(
    val escPosBytes: ByteArray,
    val label: String = "",
    val copies: Int = 1,
) {
    /**
     * Rejects zero or negative counts; for example, copies = 0 throws IllegalArgumentException.
     */
    init {
        require(copies >= 1) { "copies must be >= 1, was $copies" }
    }

    /**
     * ByteArray equality is by reference, so contentEquals and contentHashCode keep equals and
     * hashCode consistent on the bytes.
     */
    override fun equals(other: Any?): Boolean = other is Receipt &&
        copies == other.copies &&
        label == other.label &&
        escPosBytes.contentEquals(other.escPosBytes)

    override fun hashCode(): Int =
        (escPosBytes.contentHashCode() * 31 + label.hashCode()) * 31 + copies

    override fun toString() = "Receipt(label='$label', copies=$copies, bytes=${escPosBytes.size})"
}
