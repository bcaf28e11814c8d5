package com.syrelio.AllINOneSticker.amazon;

import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.syrelio.AllINOneSticker.BuildConfig;

/**
 * Builds the S3 client, signed with credentials of the Cognito identity pool. When the system
 * property "aws.endpoint" is set, Cognito and S3 (path-style) are both reached at that address;
 * otherwise the SDK's own AWS endpoints are used.
 */
public class Util {

    public AmazonS3Client getS3Client(Context context) {
        // Unset in a normal run, so the SDK picks the endpoints for the regions below.
        String endpoint = System.getProperty("aws.endpoint");

        AmazonCognitoIdentityClient identityClient =
                new AmazonCognitoIdentityClient(new AnonymousAWSCredentials(), new ClientConfiguration());
        identityClient.setRegion(Region.getRegion(BuildConfig.cp_reg));
        if (endpoint != null) {
            identityClient.setEndpoint(endpoint);
        }
        // No role ARNs: the credentials come from GetCredentialsForIdentity.
        CognitoCachingCredentialsProvider credentials = new CognitoCachingCredentialsProvider(
                context.getApplicationContext(), null, BuildConfig.cp_id, null, null, identityClient, null);

        // S3 uses its own region setting, apart from the Cognito region.
        AmazonS3Client s3 = new AmazonS3Client(credentials, Region.getRegion(BuildConfig.b_reg));
        if (endpoint != null) {
            s3.setEndpoint(endpoint);
            // Path-style puts the bucket name in the URL path instead of the host name.
            s3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        }
        return s3;
    }
}
