package online.landenia.data

/**
 * Common fields of a user, shared by User and Athlete so avatar and initials helpers accept both.
 */
interface UserInterface {
    val id: Int
    val nickname: String?
    val photo: String?
    val firstName: String
    val lastName: String
    val createdAt: String
}
