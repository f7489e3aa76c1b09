package uk.tordetec.milkmanager.data.local

/** A diary member as the approval list names it. */
data class MemberEntity(
    val id: String,
    val name: String
)
