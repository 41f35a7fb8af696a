package com.obdador.base.utils

/**
 * Command-line helper. Joins tokens into a single string using normal
 * command-line escaping rules (spaces, quotes, and backslashes are escaped
 * in a similar way to most Windows and UNIX shells).
 */
object Commandline {
    /**
     * Convert a list of string tokens into a single string which can be
     * parsed into equivalent tokens.  Special characters will be escaped
     * using backslashes.
     *
     * @param tokens the list of tokens to be converted.
     * @return String containing all the tokens in escaped form.
     */
    fun toString(tokens: Iterable<String>?): String {
        // A null list gives the same empty string as an empty list.
        if (tokens == null) return ""

        val b = StringBuilder()
        var first = true

        for (token in tokens) {
            if (!first) b.append(' ')
            first = false
            // An empty token is written as "", so it is not lost.
            if (token.isEmpty()) b.append("\"\"")

            for (ch in token) {
                when (ch) {
                    ' ',
                    '\\',
                    '"',
                    '\'' -> {
                        // A backslash goes before each space, quote or backslash, e.g. a b becomes
                        // a\ b.
                        b.append('\\')
                        b.append(ch)
                    }
                    else -> b.append(ch)
                }
            }
        }
        return b.toString()
    }
}
