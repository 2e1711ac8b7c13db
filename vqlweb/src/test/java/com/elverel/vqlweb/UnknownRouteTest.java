package com.elverel.vqlweb;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A path that no route takes: the catch-all route answers 404 with the not-found page. */
public class UnknownRouteTest {

    @Test
    public void unknownRouteIsNotFound() throws Exception {
        Routes.Answer answer = Routes.call(Routes.request("GET", "/no/such/route"),
            (mapper, request, response, model) -> mapper.unknownRoute(request, response));
        assertEquals(404, answer.status());
        assertEquals("viewer/404", answer.view());
    }
}
