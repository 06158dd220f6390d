package nl.ixdaren.model

import nl.alverex.model.DefaultData

class LocalDefaultData : DefaultData(){
    // The getter always reads the questions from the stored data; the setter only keeps the field
    var questionList = listOf<Question>()
        get() {
            // Any exception from getData, including a failed conversion, yields an empty list.
            return try{
                // getData runs twice: once for the null check, once for the result.
                if(getData(Array<Question>::class.java) == null)
                    listOf()
                else
                    getData(Array<Question>::class.java).toList()
            }catch(e: Exception){
                listOf()
            }
        }
}
