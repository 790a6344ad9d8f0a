/*
 * Lists request methods. createCall handles only GET and FORMPOST specially and posts the body for
 * all others.
 */
package app.http

enum class HttpMethod {
    GET,
    POST,
    PUT,
    DELETE,
    PATCH,
    MOVE,
    OPTIONS,
    FORMPOST
}
