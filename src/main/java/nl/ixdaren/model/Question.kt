/*
 * Mutable quiz question model with its text, answer options flagged as answered and correct, and
 * an optional linked regulation.
 */
package nl.ixdaren.model

class Question {
    var regulation_reference: Regulation? = null

    var _id: String = ""

    var question: String = ""

    var answers: List<Answer> = listOf()

    class Answer {
        var answered: Boolean = false

        var correct: Boolean = false

        var id: Int = 0

        var answer: String = ""
    }
}
