package app.identity

data class InstallationId(
    /**
     * Firebase installation ID (FID) of this app installation.
     */
    val fid: String?,

    /**
     * Authentication token of the installation.
     */
    val authToken: String?
) {
    /**
     * Prints both fields, including the authentication token.
     */
    override fun toString(): String =
        "FirebaseInstallationId(fid=$fid, authToken=$authToken)"
}
