/*
 * Builds a registration request body that nests the person's details and the chosen school as two
 * inner objects, user and school. The outer constructor takes every value flat and splits them:
 * the first seven arguments go to the user object and the last three to the school object, so
 * callers must keep that argument order. No field has a getter, so the values are read only by
 * whatever turns the object into a request.
 */
package com.beltanix.network.retrofit.type;

public final class BoxTopsRegisterBody {
    private BoxTopsRegisterBodyUser user;
    private BoxTopsRegisterBodySchool school;

    public BoxTopsRegisterBody(String firstName,
                               String lastName,
                               String zipcode,
                               String birthDate,
                               String email,
                               String password,
                               Boolean newsLetterSubscription,
                               String schoolName,
                               String schoolId,
                               String gmId) {
        // Both inner objects are built at once, and each argument is stored as given with no null
        // or format checks.
        this.user = new BoxTopsRegisterBodyUser(firstName, lastName, zipcode, birthDate, email, password, newsLetterSubscription);
        this.school = new BoxTopsRegisterBodySchool(schoolName, schoolId, gmId);
    }

    /**
     * Non-static inner class, so it can only be created through an enclosing instance, as the
     * outer constructor does.
     */
    private class BoxTopsRegisterBodyUser {
        private final String firstName;
        private final String lastName;
        private final String zipcode;
        private final String birthDate;
        private final String email;
        private final String password;
        /**
         * Boxed Boolean, so the choice can be left null instead of being forced to true or false.
         */
        private final Boolean newsLetterSubscription;

        private BoxTopsRegisterBodyUser(String firstName,
                                        String lastName,
                                        String zipcode,
                                        String birthDate,
                                        String email,
                                        String password,
                                        Boolean newsLetterSubscription) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.zipcode = zipcode;
            this.birthDate = birthDate;
            this.email = email;
            this.password = password;
            this.newsLetterSubscription = newsLetterSubscription;
        }
    }

    private class BoxTopsRegisterBodySchool {
        private String name;
        private String schoolId;
        private String gmId;

        private BoxTopsRegisterBodySchool(String name,
                                          String schoolId,
                                          String gmId) {
            this.name = name;
            this.schoolId = schoolId;
            this.gmId = gmId;
        }
    }
}
