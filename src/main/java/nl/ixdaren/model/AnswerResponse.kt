/*
 * Ties user, toolbox, question and answer ids; every field has an empty default.
 */
package nl.ixdaren.model

class AnswerResponse(var user_id: String = "",
                     var toolbox_id: String = "",
                     var question_id: String = "",
                     var answer_id: Int = 0) {
}
