package nl.alverex.model

class PushResponse {
    var data = Data()

    class Data {
        var insertID = ""
    }
}
